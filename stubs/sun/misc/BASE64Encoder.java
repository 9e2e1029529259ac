// Stand-in for the JDK 8 class sun.misc.BASE64Encoder, absent from JDK 17: hands on to
// java.util.Base64. It loads from the class path only with module jdk.unsupported left out.
package sun.misc;

import java.util.Base64;

public class BASE64Encoder
{
    public String encode(byte[] buf)
    {
        // Returns one unbroken line, whereas the JDK 8 sun.misc.BASE64Encoder splits its output
        // into lines of 76 characters.
        return Base64.getEncoder().encodeToString(buf);
    } // encode
} // class BASE64Encoder
