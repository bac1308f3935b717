package cn.garmevio.member;

public class PayApi {
}
