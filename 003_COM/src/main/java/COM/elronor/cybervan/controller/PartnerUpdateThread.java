package com.elronor.cybervan.controller;

import java.util.Vector;

/**************************************************************************
*
* Exports profiles or certificates of a partner's routes
*
**************************************************************************/
class PartnerUpdateThread extends ManagedThread
   implements ControllerConstants, ThreadGroupNames
{
   String partnerId;
   Vector ids;
   int action;
   boolean useAll;

   PartnerUpdateThread(String partnerId, Vector ids, int action,
                         boolean useAll)
   {
      // store the relevant data
      this.partnerId = partnerId;
      // Read only when useAll is false. It must then hold route id strings.
      this.ids = ids;
      // 1 exports profiles and 2 exports certificates. Any other value does nothing.
      this.action = action;
      this.useAll = useAll;

   }

   /**
    * Runs the update in the caller's thread and returns only when it has finished.
    */
   public void execute() {
      // just execute the thread directly
      applyUpdate();
   } /* execute */

   /**
    * Runs the update in a new thread from group 3 at normal priority, so the caller does not wait.
    */
   public void startThread() {
      // obtain a thread reference and fire it up
      Thread thread =
         ThreadGroupManager.newThread(3, this,
                                      Thread.NORM_PRIORITY,
                                      "PartnerUpdateManager");
      thread.start();
   } /* startThread */

   public void run() {
      // just execute out the update
      applyUpdate();
   } /* run */

   private void applyUpdate() {
      Vector routes;
      int num_ids;
      String id;
      Partner route;
      Company partner;
      int i;

      // obtain a reference to the partner whose profiles or certificates
      // are exported
      partner = ControllerState.findCompany(partnerId);

      // if we cannot find this profile, then just return out without doing
      // anything
      if (partner == null) {
         return;
      }

      Object lock = null;

      // given the set of ids, we should extract the respective route objects
      // and then call into the export functions
      if (!useAll) {
         routes = new Vector();
         num_ids = ids.size();
         for (i = 0; i < num_ids; i++) {
            id = (String) ids.elementAt(i);
            // Ids that match no route are dropped without notice.
            route = ControllerState.findRoute(id);

            // only routes that can be found are exported
            if (route != null) {
               routes.addElement(route);
            }
         } // for each route being dealt with
      } else {
         // Uses the controller's shared route list directly, not a copy.
         routes = ControllerState.routes;
      }

      // have to make sure we have a list of routtes to walk through
      if ((routes == null) ||
          (routes.size() == 0)) {
         return;
      }

      if (action == 1) {
         partner.exportProfiles(routes);
      } else if (action == 2) {
         partner.exportCertificates(routes);
      }

      return;
   } /* applyUpdate */
}
