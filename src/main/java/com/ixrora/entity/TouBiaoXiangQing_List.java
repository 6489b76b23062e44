package com.ixrora.entity;

/**
 * Element type of an unused list in the bid detail screen.
 */
public class TouBiaoXiangQing_List {
}
