// Stand-in for Koin 1.0's org.koin.core.instance.InstanceRegistry: the definitions by type and name, and resolve.
package org.koin.core.instance

import org.koin.core.parameter.ParameterList
import kotlin.reflect.KClass

class InstanceRegistry {

    private class Definition(val single: Boolean, val create: (ParameterList) -> Any) {
        var instance: Any? = null
    }

    private val definitions = HashMap<Pair<KClass<*>, String>, Definition>()

    /** Binds [create] to [clazz] under [name]: a single is created once, a factory on every resolve. */
    @Synchronized
    fun declare(clazz: KClass<*>, name: String, single: Boolean, create: (ParameterList) -> Any) {
        definitions[clazz to name] = Definition(single, create)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> resolve(request: InstanceRequest): T {
        val definition = synchronized(this) { definitions[request.clazz to request.name] }
            ?: throw IllegalStateException("No definition found for ${request.clazz.java.name} named '${request.name}'")
        if (!definition.single) return definition.create(request.parameters()) as T
        synchronized(definition) {
            val made = definition.instance ?: definition.create(request.parameters())
            definition.instance = made
            return made as T
        }
    }
}
