/*
 * Callback contract through which an implementing view is handed a list of video entities.
 */
package com.lanlevio.freevideo.hdvideodownloader.vimeo;

import com.lanlevio.freevideo.hdvideodownloader.vimeo.entity.VimeoVideoEntityJson;

import java.util.List;

public interface VimeoView {

    public void setVideoList(List<VimeoVideoEntityJson> result);

}
