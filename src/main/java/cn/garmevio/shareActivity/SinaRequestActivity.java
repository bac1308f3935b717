package cn.garmevio.shareActivity;

public class SinaRequestActivity {
}
