package cn.garmevio.login2.adapter;

public class InterestUserItem {
}
