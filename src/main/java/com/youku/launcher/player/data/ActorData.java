/*
 * Plain holder for one actor's name and icon string.
 */
package com.youku.launcher.player.data;

public class ActorData {

    public String actor_name;
    public String actor_icon;
}
