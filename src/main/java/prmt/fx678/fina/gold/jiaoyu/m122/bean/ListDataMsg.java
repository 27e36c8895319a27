package prmt.fx678.fina.gold.jiaoyu.m122.bean;

import java.util.List;

/** A page of items; fewer items than more (the page size) means there are no more pages. */
public class ListDataMsg<T> {
    public int more;
    public List<T> data;
}
