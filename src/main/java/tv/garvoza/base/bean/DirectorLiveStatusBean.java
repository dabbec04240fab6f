package tv.garvoza.base.bean;

import java.io.Serializable;

public class DirectorLiveStatusBean implements Serializable {

}
