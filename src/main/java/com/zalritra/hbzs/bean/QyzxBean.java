package com.zalritra.hbzs.bean;

/**
 * 企业资讯。只作为 HomeItem 的字段类型出现，没有调用方读写它的成员。
 */
public class QyzxBean {
}
