/*
 * Read-only record of one lesson video. Every field is a string and there are no setters, so all
 * values come from deserializing the server data.
 */
package com.example.model;

/**
 * A lesson video as secondClass/findVideoPlayer's resData gives it. isCollection is "0" when not
 * collected.
 */
public class MovieModel {

	private String videoId;
	private String videoTitle;
	private String videoUrl;
	private String videoPicture;
	private String grade;
	private String subject;
	private String videoProfile;
	private String isCollection;
	private String bookId;

	public String getVideoId() {
		return videoId;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getVideoPicture() {
		return videoPicture;
	}

	public String getGrade() {
		return grade;
	}

	public String getSubject() {
		return subject;
	}

	public String getVideoProfile() {
		return videoProfile;
	}

	/**
	 * Compare the result with "0" as a string; the flag is never parsed to a number here.
	 */
	public String getIsCollection() {
		return isCollection;
	}

	public String getBookId() {
		return bookId;
	}
}
