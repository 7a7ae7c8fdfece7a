// Stand-in for the POS host program's API (not the host itself): only what the project calls.
package dtv.xst.dao.inv;

public interface IShipment {

    String getShippingMethod();

    void setShippingMethod(String argShippingMethod);

    String getShippingCarrier();

    void setShippingCarrier(String argShippingCarrier);
}
