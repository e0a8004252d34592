package com.normelor.base;

/**
 * @Class 类说明: Model类
 */
public interface BaseModel {
}
