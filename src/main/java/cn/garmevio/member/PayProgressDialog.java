package cn.garmevio.member;

public class PayProgressDialog {
}
