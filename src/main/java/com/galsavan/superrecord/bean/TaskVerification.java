package com.galsavan.superrecord.bean;

/** Answer of the task check (v4/task_verification); callers read none of its fields. */
public class TaskVerification {
}
