package com.youku.player.base.task;

/**
 * The player's tasks: the platform AsyncTask under the player's own name.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
