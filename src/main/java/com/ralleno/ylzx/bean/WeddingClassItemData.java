/*
 * Holds one article: id, title, content, start time, access and vote counts, a video URL and three
 * image fields. The first six fields have setters, so callers can edit a loaded item; images,
 * recommendImage, thumbnail and voteNum are read-only.
 */
package com.ralleno.ylzx.bean;

/**
 * One classroom article (Gson, recommendedwedding/list, weddinginfo/list and weddinginfo/detail).
 */
public class WeddingClassItemData {

	private int weddingId;
	private String title;
	private String content;
	private String startTime;
	private int accessNum;
	private String videoUrl;
	/**
	 * A single String, not a list; any splitting into several images happens outside this class.
	 */
	private String images;
	private String recommendImage;
	private String thumbnail;
	private int voteNum;

	public int getWeddingId() {
		return weddingId;
	}

	public void setWeddingId(int weddingId) {
		this.weddingId = weddingId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getAccessNum() {
		return accessNum;
	}

	public void setAccessNum(int accessNum) {
		this.accessNum = accessNum;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getImages() {
		return images;
	}

	public String getRecommendImage() {
		return recommendImage;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public int getVoteNum() {
		return voteNum;
	}

}
