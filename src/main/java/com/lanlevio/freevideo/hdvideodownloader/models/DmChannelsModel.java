/*
 * Holds a named channel and the list of DmVideoModel items that belong to it, set either through
 * the two-argument constructor or through the setters.
 */
package com.lanlevio.freevideo.hdvideodownloader.models;

import java.util.List;

public class DmChannelsModel {
    String channelName;
    /**
     * Stores the caller's list reference as passed, and stays null when the no-argument
     * constructor is used.
     */
    List<DmVideoModel> dmListModel;

    public DmChannelsModel() {

    }

    public DmChannelsModel(String channelName, List<DmVideoModel> list) {
        this.channelName = channelName;
        this.dmListModel = list;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public List<DmVideoModel> getDmListModel() {
        return this.dmListModel;
    }

    public void setDmListModel(List<DmVideoModel> list) {
        this.dmListModel = list;
    }
}
