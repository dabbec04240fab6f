package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * A room's director-mode status pushed over the chat link; posted on EventBus as parsed (no field
 * of it is read yet).
 */
public class DirectorLiveStatusBean implements Serializable {

}
