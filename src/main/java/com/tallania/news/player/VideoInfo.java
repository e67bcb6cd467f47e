/*
 * Serializable description of one video, optionally split into an ordered list of sections that
 * are themselves VideoInfo objects. Besides plain accessors, the section methods treat each
 * section's duration as seconds and sum them in list order. They map between a position in the
 * whole video and a section index, or an offset inside that section. getXsection and
 * getSectionProgress together feed getStartSectionProgress, which converts a whole-video position
 * in milliseconds into a position within its section.
 */
package com.tallania.news.player;

import java.io.Serializable;
import java.util.List;

public class VideoInfo implements Serializable {

	private static final long serialVersionUID = 4013359907381049876L;
	private int seekProgress;
	private String pid;
    private String title;
    private String url;
    private String image;
    private String brief;
    private String jsonObject;
    private int flags;
    private int duration; 
    private float fileSize;
    private List<VideoInfo> sectionList;
    private int sectionListPos;
    private String hls;
    private String tongjiTitle;
    private String shareUrl;
    
    public String getTongjiTitle() {
		return tongjiTitle;
	}
	public void setTongjiTitle(String tongjiTitle) {
		this.tongjiTitle = tongjiTitle;
	}
	public String getHls() {
		return hls;
	}
	public void setHls(String hls) {
		this.hls = hls;
	}
	public int getSeekProgress() {
		return seekProgress;
	}
	public void setSeekProgress(int seekProgress) {
		this.seekProgress = seekProgress;
	}
	public int getSectionListPos() {
		return sectionListPos;
	}
	public void setSectionListPos(int sectionListPos) {
		this.sectionListPos = sectionListPos;
	}
	public List<VideoInfo> getSectionList() {
		return sectionList;
	}
	public void setSectionList(List<VideoInfo> sectionList) {
		this.sectionList = sectionList;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public float getFileSize() {
		return fileSize;
	}
	public void setFileSize(float fileSize) {
		this.fileSize = fileSize;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getFlags() {
		return flags;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public String getJsonObject() {
		return jsonObject;
	}
	public void setJsonObject(String jsonObject) {
		this.jsonObject = jsonObject;
	}
	/**
	 * Returns null when no section list is set; otherwise sectionListPos must be a valid index, or
	 * List.get throws.
	 */
	public VideoInfo getCurrentSection(){
		VideoInfo current = null;
		if(sectionList != null){
			current = sectionList.get(sectionListPos);
		}
		return current;
	}
	
	   /**
     * 获取指定剧集的起始时间
     * @param xsection 剧集号
     * @return 起始时间，单位秒
     */
    public int getNextSectionProgress(int xsection){
    	// Sums the durations of sections 0 to xsection-1, which is where section xsection begins;
    	// with durations 30, 40, 50 and xsection 2 this is 70, and xsection 0 gives 0.
    	int start = 0;
    	if(sectionList != null){
    		for(int i = 0; i <= xsection-1; i++){
    			start += sectionList.get(i).getDuration();
    		}
    	}
    	return start;
    }
    
    /**
     * 根据剧集号获取结束时间
     * @param xsection 剧集号
     * @return 结束时间，单位秒
     */
    public int getSectionProgress(int xsection){
    	// Unlike getNextSectionProgress, this includes section xsection itself, so with durations
    	// 30, 40, 50 and xsection 1 it returns 70; xsection must be below the list size.
    	int start = 0;
    	if(sectionList != null){
    		for(int i = 0; i <= xsection; i++){
    			start += sectionList.get(i).getDuration();
    		}
    	}
    	return start;
    }
    
    /**
     * Finds the first section whose running end, scaled to ms, exceeds progress: with durations
     * 30, 40, 50 and progress 50000 the ends are 30000 then 70000, giving 1. A progress at or past
     * the total, or an empty list, leaves 0.
     */
    public int getXsection(int progress){
    	int xsection = 0;
    	int start = 0;
    	if(sectionList != null){
    		for(int i=0;i<sectionList.size();i++){
    			start += sectionList.get(i).getDuration();
    			if(progress < start*1000){
    				xsection = i;
    				break;
    			}
    		}
    	}
    	return xsection;
    }
    
    /**
     * 根据时间点获取在所在剧集内的进度
     * @param progress 单位ms
     * @return 剧集内的进度，单位ms
     */
    public int getStartSectionProgress(int progress){
    	int start = 0;
    	if(sectionList != null){
    		int xsection = getXsection(progress);
    		int startp = getSectionProgress(xsection);
    		// Section length minus the time left to its end equals progress minus the section
    		// start: for progress 50000, section 1 ends at 70, so 40000 - (70000 - 50000) = 20000
    		// ms.
    		start = sectionList.get(xsection).getDuration()*1000 - (startp*1000 - progress);
    	}
    	return start;
    }
    public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
