package it.reply.soa.mt.adapter.test;

import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.ServicePerformer;
import it.reply.soa.mt.service.SkeletonService;

import java.util.Date;

/**
 * Implementazione di test del servizio skeleton SRV1: par1out e' la data di par2in giorni
 * dopo il 1/1/1970, par2out e' par1in in maiuscolo seguito da par2in.
 */
public class SRV1ServicePerformer implements ServicePerformer {

   public GenericService performService (GenericService request, GenericService response) {
      final SkeletonService input = (SkeletonService) request;
      final SkeletonService output = (SkeletonService) response;
      final int par2in = ((Integer) input.getInput ("par2in")).intValue();
      output.putOutput ("par1out", new Date (par2in * 24L * 3600 * 1000));
      output.putOutput ("par2out", ((String) input.getInput ("par1in")).toUpperCase() + " " + par2in);
      return output;
   }
}
