/*
 * Parses a comment list from JSON into Comments objects. Each one parses its own replies with the
 * same constructor, so reply nesting follows the JSON to any depth. The praise count and the
 * praise flag are the only fields that change after parsing.
 */
package com.sysavik.speed.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏评论列表
 */
public class CommentBean {
    /**
     * Never null. getComments hands out this same list, so changes made by callers affect it.
     */
    private List<Comments> comments = new ArrayList<Comments>();

    public CommentBean(JSONObject object) {
        // A null object or a missing key leaves the list empty.
        JSONArray array = object == null ? null : object.optJSONArray("comments");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                comments.add(new Comments(array.optJSONObject(i)));
            }
        }
    }

    public List<Comments> getComments() {
        return comments;
    }

    /**
     * 一条评论（回复列表 applyList 中的每条回复也用它）
     */
    public static class Comments {
        private String commentId;
        private String commentUserName;
        private String commentUserPicUrl;
        private String commentContent;
        private String commentTime;
        private int commentPraise;
        private boolean isPraise;
        public int applyNum;
        /**
         * Parsed from applyList. applyNum is read separately and is not derived from this list's
         * size.
         */
        public ArrayList<Comments> applyList = new ArrayList<Comments>();

        public Comments(JSONObject object) {
            commentId = object.optString("commentId");
            commentUserName = object.optString("commentUserName");
            commentUserPicUrl = object.optString("commentUserPicUrl");
            commentContent = object.optString("commentContent");
            commentTime = object.optString("commentTime");
            // Missing numbers read 0 and missing flags read false.
            commentPraise = object.optInt("commentPraise");
            isPraise = object.optBoolean("isPraise");
            applyNum = object.optInt("applyNum");
            JSONArray array = object.optJSONArray("applyList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    applyList.add(new Comments(array.optJSONObject(i)));
                }
            }
        }

        public String getCommentId() {
            return commentId;
        }

        public String getCommentUserName() {
            return commentUserName;
        }

        public String getCommentUserPicUrl() {
            return commentUserPicUrl;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public String getCommentTime() {
            return commentTime;
        }

        public int getCommentPraise() {
            return commentPraise;
        }

        /**
         * Changes only this in-memory object; nothing here sends the change anywhere.
         */
        public void setCommentPraise(int commentPraise) {
            this.commentPraise = commentPraise;
        }

        public boolean getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(boolean isPraise) {
            this.isPraise = isPraise;
        }
    }
}
