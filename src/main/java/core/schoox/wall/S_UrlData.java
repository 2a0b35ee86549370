/*
 * Serializable holder for a link's title, description, addresses, host, provider and photo list.
 * Values pass through setters and getters unchecked and unconverted, and every field stays null
 * until it is set.
 */
package core.schoox.wall;

import java.io.Serializable;
import java.util.ArrayList;

public class S_UrlData implements Serializable{
	private String title;
	private String description;
	private String link;
	private String canonical;
	private String host;
	private ArrayList<String> photos;
	private String provider;
	
	public S_UrlData() {
		super();
	}
	public String getCanonical() {
		return canonical;
	}
	public String getDescription() {
		return description;
	}
	public String getHost() {
		return host;
	}
	public String getLink() {
		return link;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes show here.
	 */
	public ArrayList<String> getPhotos() {
		return photos;
	}
	public String getProvider() {
		return provider;
	}
	public String getTitle() {
		return title;
	}
	public void setCanonical(String canonical) {
		this.canonical = canonical;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setPhotos(ArrayList<String> photos) {
		this.photos = photos;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
