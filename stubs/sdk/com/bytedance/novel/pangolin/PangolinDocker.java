// Stand-in for the novel SDK (com.bytedance.novel.pangolin): wraps the config handed to NovelSDK.attach.
package com.bytedance.novel.pangolin;

public class PangolinDocker {
    final NovelConfig config;

    public PangolinDocker(NovelConfig config) { this.config = config; }
}
