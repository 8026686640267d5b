// Stand-in for the app's server (its real host can't be reached here): the billing side it asks
// whether a VIP order has been paid. No payment provider is connected, so the default answer is
// always "unpaid"; a member status can only become VIP through an implementation that says paid.
package stubserver;

public interface Billing {

    /** Answers whether the order with this id has been paid. */
    boolean isPaid(String orderId);

    /** The default: nothing is ever paid. */
    Billing UNPAID = orderId -> false;
}
