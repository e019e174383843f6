/*
 * Serializable bean for one audio item: its text, author, cover, audio URL and book references,
 * plus collection and play counters. Every field is a String with a plain getter and setter.
 */
package com.example.model;

import java.io.Serializable;

public class MusicModel implements Serializable{
	/**
	 * A fixed serialVersionUID lets serialized instances be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String textName;
	private String author;
	private String cover;
	private String audioUrl;
	/**
	 * Kept as a String, not a boolean, so callers must compare its text value.
	 */
	private String isCollection;
	private String textPicture;
	/**
	 * bookId and bookcataId are plain id Strings; no related object is held.
	 */
	private String bookId;
	private String bookcataId;
	/**
	 * The counters are Strings as well and must be parsed before any arithmetic.
	 */
	private String collectionNum;
	private String playerNum;
	private String text;
	
	public String getIsCollection() {
		return isCollection;
	}
	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}
	public String getAudioUrl() {
		return audioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getBookId() {
		return bookId;
	}
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	public String getBookcataId() {
		return bookcataId;
	}
	public void setBookcataId(String bookcataId) {
		this.bookcataId = bookcataId;
	}
	public String getCollectionNum() {
		return collectionNum;
	}
	public void setCollectionNum(String collectionNum) {
		this.collectionNum = collectionNum;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPlayerNum() {
		return playerNum;
	}
	public void setPlayerNum(String playerNum) {
		this.playerNum = playerNum;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getTextName() {
		return textName;
	}
	public void setTextName(String textName) {
		this.textName = textName;
	}
	public String getTextPicture() {
		return textPicture;
	}
	public void setTextPicture(String textPicture) {
		this.textPicture = textPicture;
	}

}
