package it.reply.soa.mt.service;

import java.io.Serializable;

// ------------------------------------------------------------------------
// File name:
//       WSServiceHeader.java
//
// Description:
//      This class implements a Header for a Web Service.
//
// ------------------------------------------------------------------------


public class WSServiceHeader extends ServiceHeader implements Serializable {
}
