/*
 * Stand-in for Fresco's DraweeController (Fresco's AARs cannot be had here): the type a
 * SimpleDraweeView takes in setController and hands back from getController.
 */
package com.facebook.drawee.interfaces;

/**
 * What a SimpleDraweeView shows. The stand-in's controllers carry one ImageRequest (see
 * AbstractDraweeController).
 */
public interface DraweeController {
}
