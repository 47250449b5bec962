package cn.melvirio.juquanbao.model;

public class NearbyCircleState {
    public int type;
    public String id;

    public NearbyCircleState(int type, String id) {
        this.type = type;
        this.id = id;
    }
}
