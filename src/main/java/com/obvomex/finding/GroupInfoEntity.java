/*
 * Holds one public group news item (title, content, picture URL, link details and link type) and
 * parses it from a JSON response. parseGroupInfos turns the response text into either a
 * one-element list or null, and the getters and setters just hold the parsed strings.
 */
package com.obvomex.finding;

import com.obvomex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Public group information corresponding to the class
 */
public class GroupInfoEntity {

    /**
     * Group news introduction
     */
    private String content;

    /**
     * Group News News Picture Address
     */
    private String imgUrl;

    /**
     * Details of Public Group News
     */
    private String linkDesc;

    /**
     * Type of public group news
     */
    private String linkType;

    /**
     * Public group news title
     */
    private String title;


    /**
     * Returns an Object that is either a List<GroupInfoEntity> with one entry or null, so callers
     * must check for null and cast. Example: {"isHave":"1","dataDict":{"title":"T"}} yields a list
     * whose entity has title T, while "isHave":"0", a missing isHave, malformed JSON or isHave "1"
     * with no dataDict object all yield null, because the else branch or the catch block clears
     * the list.
     */
    public static Object parseGroupInfos(String result) {
        //Is there a public group news
        String isHave = "";
        GroupInfoEntity info = null;
        List<GroupInfoEntity> list = null;
        try {
            list = new ArrayList<GroupInfoEntity>();
            JSONObject resultDict = new JSONObject(result);
            //isHave is "1" when there is data; otherwise the result is null
            isHave = JsonUtil.getJsonValue("isHave", resultDict, "");

            if (isHave.equals("1")) {
                JSONObject dict = resultDict.getJSONObject("dataDict");
                info = new GroupInfoEntity();
                info.setContent(JsonUtil.getJsonValue("content", dict, ""));
                // The JSON key is imgURL, not imgUrl; each value is read with "" passed as the
                // default to JsonUtil.getJsonValue.
                info.setImgUrl(JsonUtil.getJsonValue("imgURL", dict, ""));
                info.setLinkDesc(JsonUtil.getJsonValue("linkDesc", dict, ""));
                info.setTitle(JsonUtil.getJsonValue("title", dict, ""));
                info.setLinkType(JsonUtil.getJsonValue("linkType", dict, ""));
                if (info != null)
                    list.add(info);
            } else {
                list = null;
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkDesc() {
        return linkDesc;
    }

    public void setLinkDesc(String linkDesc) {
        this.linkDesc = linkDesc;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "GroupInfoEntity{" +
                "content='" + content + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", linkDesc='" + linkDesc + '\'' +
                ", linkType='" + linkType + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

}
