package tv.yixia.login.bean;

/**
 * One interest tag offered at registration.
 */
public class RegisterTagBean {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
