/*
 * Declares an empty Serializable class with no fields or methods.
 */
package com.galvetec.models.objectAndRooms;

import java.io.Serializable;

public class ObjectDetailsRoomSeason implements Serializable {
}
