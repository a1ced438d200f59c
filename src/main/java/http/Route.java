package http;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class Route {
    public final Address address;
    public final Proxy proxy;
    public final InetSocketAddress inetSocketAddress;

    /**
     * address and inetSocketAddress must not be null. proxy is not checked.
     */
    public Route(Address address, Proxy proxy, InetSocketAddress inetSocketAddress) {
        if (address == null) {
            throw new NullPointerException("address == null");
        }
        if (inetSocketAddress == null) {
            throw new NullPointerException("inetSocketAddress == null");
        }
        this.address = address;
        this.proxy = proxy;
        this.inetSocketAddress = inetSocketAddress;
    }

    /**
     * A tunnel is needed only when the address has an SSL socket factory and the proxy is HTTP.
     */
    public boolean requiresTunnel() {
        return address.sslSocketFactory != null && proxy.type() == Proxy.Type.HTTP;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Route) {
            Route otherRoute = (Route) other;
            return otherRoute.address.equals(address)
                    && otherRoute.proxy.equals(proxy)
                    && otherRoute.inetSocketAddress.equals(inetSocketAddress);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal routes hash alike.
        int result = 17;
        result = 31 * result + address.hashCode();
        result = 31 * result + proxy.hashCode();
        result = 31 * result + inetSocketAddress.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Shows only the socket address.
        return "Route{" + inetSocketAddress + "}";
    }
}
