package d.a.h.b;

public class b {
}
