package it.reply.soa.mt.service;

import java.io.Serializable;

// ------------------------------------------------------------------------
// File name:                                                             
//       SkeletonServiceHeader.java
//
// Description:                                                           
//      This class implements a Service header for the Skeleton.
//
// ------------------------------------------------------------------------


public class SkeletonServiceHeader extends ServiceHeader implements Serializable {

    /**
     * Adds no fields or behaviour to ServiceHeader; this no-argument constructor is the only one.
     */
    public SkeletonServiceHeader() {
    }

}
