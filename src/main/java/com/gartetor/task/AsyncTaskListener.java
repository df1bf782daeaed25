/*
 * Callbacks for a task's start, progress and result; payloads are untyped Objects.
 */
package com.gartetor.task;

/**
 * Told of a background task's progress on the main thread.
 */
public interface AsyncTaskListener {

    void onPreExecute();

    void onPostExecute(Object result);

    void onUpdateProgress(Object values);
}
