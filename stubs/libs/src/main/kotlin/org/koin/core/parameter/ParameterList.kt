// Stand-in for Koin 1.0's org.koin.core.parameter (ParameterList, ParameterDefinition, emptyParameterDefinition).
package org.koin.core.parameter

/** The values given at injection time; a definition receives them. */
class ParameterList(vararg val values: Any?)

/** Makes the parameters when an instance is created. */
typealias ParameterDefinition = () -> ParameterList

fun emptyParameterDefinition(): ParameterDefinition = { ParameterList() }
