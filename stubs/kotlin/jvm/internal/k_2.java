// Stands in for kotlin.jvm.internal.FunctionReferenceImpl under an R8 name whose constructor takes the flags second.
package kotlin.jvm.internal;

public class k_2 extends FunctionReferenceImpl {
    public k_2(int arity, int flags, Class owner, Object receiver, String name, String signature) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
