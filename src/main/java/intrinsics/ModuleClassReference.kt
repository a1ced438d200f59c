package intrinsics

/**
 * Class reference used without full Kotlin reflection; moduleName is accepted but never stored.
 */
internal class ModuleClassReference(
    override val jClass: Class<*>,
    moduleName: String
) : ClassBasedDeclarationContainer {

    /**
     * Equality and hashing depend only on the Java class.
     */
    override fun equals(other: Any?): Boolean =
        other is ModuleClassReference && jClass == other.jClass

    override fun hashCode(): Int =
        jClass.hashCode()

    override fun toString(): String =
        "$jClass (Kotlin reflection is not available)"
}
