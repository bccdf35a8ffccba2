/*
 * Stand-in for the outside archive model's ObservationEntity: an EntityLite row of an observation.
 */
package esac.archive.nxsa.ifcs.model.client;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class ObservationEntity extends EntityLite {

    protected ObservationEntity() {
    }
}
