package com.dalrevex.bean;

/**
 * 无数据的结果
 */
public class None {
}
