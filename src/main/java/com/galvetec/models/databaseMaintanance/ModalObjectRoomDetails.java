/*
 * Serializable holder of four package-private string fields, each starting empty.
 */
package com.galvetec.models.databaseMaintanance;

import java.io.Serializable;

public class ModalObjectRoomDetails implements Serializable {


    String ObjectImage="";
    String ObjectName="";
    String ownerKey="";
    String objectKey="";
}
