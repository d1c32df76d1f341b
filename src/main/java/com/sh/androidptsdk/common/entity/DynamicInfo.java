/*
 * Holds display and contact settings as plain fields: logo strings, phone and qq contacts, a
 * protocol string, two raw lists and a nested CommentInfo. There are only getters and setters, and
 * no field is checked or defaulted, so anything not set reads back as null.
 */
package com.sh.androidptsdk.common.entity;

import java.util.List;

public class DynamicInfo {
  private String fb_fans;
  private String float_hide_logo;
  private String float_logo;
  private String sm_logo;
  private String bg_logo;
  private String phone;
  /**
   * qq and is_change are declared on one line but are separate fields, each with its own
   * accessors.
   */
  private String qq,is_change;
  private String qq_group;
  private String protocol;
  /**
   * Raw List: elements come back as Object and the caller must cast them. The same holds for cs.
   */
  private List lointype;
  private String openfbpageurl;
  /**
   * Nested object that is returned by reference, so changes made through the getter affect this
   * instance.
   */
  private CommentInfo commentInfo;

  public String getFb_fans() {
    return fb_fans;
  }

  public List getCs() {
    return cs;
  }

  public void setCs(List cs) {
    this.cs = cs;
  }

  private List cs;

  public List getLointype() {
    return lointype;
  }

  public void setLointype(List lointype) {
    this.lointype = lointype;
  }

  public String getOpenfbpageurl() {
    return openfbpageurl;
  }

  public void setOpenfbpageurl(String openfbpageurl) {
    this.openfbpageurl = openfbpageurl;
  }

  public CommentInfo getCommentInfo() {
    return commentInfo;
  }

  public void setCommentInfo(CommentInfo commentInfo) {
    this.commentInfo = commentInfo;
  }

  public void setFb_fans(String fb_fans) {
    this.fb_fans = fb_fans;
  }

  public String getFloat_hide_logo() {
    return float_hide_logo;
  }

  public void setFloat_hide_logo(String float_hide_logo) {
    this.float_hide_logo = float_hide_logo;
  }

  public String getFloat_logo() {
    return float_logo;
  }

  public void setFloat_logo(String float_logo) {
    this.float_logo = float_logo;
  }

  public String getSm_logo() {
    return sm_logo;
  }

  public void setSm_logo(String sm_logo) {
    this.sm_logo = sm_logo;
  }

  public String getBg_logo() {
    return bg_logo;
  }

  public void setBg_logo(String bg_logo) {
    this.bg_logo = bg_logo;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getQq() {
    return qq;
  }

  public void setQq(String qq) {
    this.qq = qq;
  }

  public String getIs_change() {
    return is_change;
  }

  public void setIs_change(String is_change) {
    this.is_change = is_change;
  }

  public String getQq_group() {
    return qq_group;
  }

  public void setQq_group(String qq_group) {
    this.qq_group = qq_group;
  }

  public String getProtocol() {
    return protocol;
  }

  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }


}
