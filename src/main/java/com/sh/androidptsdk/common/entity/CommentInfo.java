/*
 * A bean of four strings with no checks, filled by JSONUtils.getCommentInfo, which puts an empty
 * string wherever a text is missing; a bare instance has all four fields null.
 */
package com.sh.androidptsdk.common.entity;

/**
 * Texts of the review dialog (extends.comment.desc); thank is the desc's "next".
 */
public class CommentInfo {
    private String title;
    private String content;
    private String support;
    private String thank;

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

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getThank() {
        return thank;
    }

    public void setThank(String thank) {
        this.thank = thank;
    }
}
