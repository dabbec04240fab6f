package com.yixia.live.event;

/**
 * Socket push of the PK match (see IndexActivity.handleJsonMsg); only its type is read.
 */
public class RefuseEvent {
}
