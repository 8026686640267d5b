package com.galsavan.superrecord.bean;

/** RxBus event: a recording action code (start, pause, stop, ...). */
public class RecordTypeEvent {
    private final int recordType;

    public RecordTypeEvent(int recordType) {
        this.recordType = recordType;
    }

    public int getRecordType() {
        return recordType;
    }
}
