// Stands in for the class under R8 name zc.k_2, whose only use here is as a lock object.
package zc;

public final class k_2 {
}
