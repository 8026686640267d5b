/*
 * Upgrades the stored RecordVideoModel schema when Realm opens a database written at an older
 * schema version. The 12→13 step adds size, duration and record-flag fields and fills them by
 * probing each row's video file with MediaPlayer. The 13→14 step adds recordType.
 */
package com.galsavan.superrecord;

import android.media.MediaPlayer;
import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.io.IOException;

public class RecordVideoMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        Log.e("-main-", "oldVersion==>" + oldVersion + ",newVersion===>" + newVersion);
        // Each branch steps the schema up one version, so an upgrade that skipped a release runs both.
        if (oldVersion == 12 && newVersion >= 13) {
            // Every existing row gets isRecord true before the probe, so the flag is set even when
            // the file can't be read. If setDataSource or prepare throws IOException, the trace is
            // printed and duration, width and height keep the values they got when the fields were
            // added.
            schema.get("RecordVideoModel")
                    .addField("width", int.class)
                    .addField("duration", long.class)
                    .addField("height", int.class)
                    .addField("isRecord", boolean.class)
                    .transform(obj -> {
                        obj.setBoolean("isRecord", true);
                        try {
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(obj.getString("filePath"));
                            mediaPlayer.prepare();
                            obj.setLong("duration", mediaPlayer.getDuration());
                            obj.setInt("width", mediaPlayer.getVideoWidth());
                            obj.setInt("height", mediaPlayer.getVideoHeight());
                            mediaPlayer.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    });
            // Moving oldVersion to 13 lets the next check match within this same call, so a
            // database at 12 also gains recordType.
            oldVersion++;
        }
        if (oldVersion == 13 && newVersion >= 14) {
            schema.get("RecordVideoModel")
                    .addField("recordType", int.class)
                    .transform(obj -> {
                        // Existing rows get recordType 0 explicitly, whatever the new field held
                        // when it was added.
                        obj.setInt("recordType",0);
                    });
        }

    }
}
