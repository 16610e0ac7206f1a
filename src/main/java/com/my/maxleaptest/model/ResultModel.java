/*
 * Generic result wrapper; count is stored on its own and is not derived from results.size() here.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;
import java.util.List;

/**
 * JSON 结果实体类
 */
public class ResultModel<T> implements Serializable{

    public int count;
    public String number;
    public String errorMessage;
    public List<T> results;

}
