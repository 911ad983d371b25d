/*
 * Callbacks for album upload, photo upload and confirming the upload.
 */
package com.dalrolor.wjxny.tool;

public interface PhotographListener {
	public void PhotoSC();// 相册选图上传
	public void PhotographSC();//  拍照上传
	public void PhotographConfirm();// 摄像、拍照上传,点击确定上传图片或者视频
}
