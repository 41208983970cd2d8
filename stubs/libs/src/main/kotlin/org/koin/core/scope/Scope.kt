// Stand-in for Koin 1.0's org.koin.core.scope.Scope (only used as a type).
package org.koin.core.scope

class Scope
