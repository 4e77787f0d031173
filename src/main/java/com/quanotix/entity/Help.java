package com.quanotix.entity;

/**
 * 帮助中心分类
 */
public class Help extends NameId {
}
