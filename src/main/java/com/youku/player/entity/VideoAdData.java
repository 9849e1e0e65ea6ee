package com.youku.player.entity;

public class VideoAdData {
}
