/*
 * Creates a LibraryServiceImpl and returns it typed as LibraryService, without reading the
 * parameters Koin passes.
 */
package app.module

import app.core.util.library.LibraryService
import app.core.util.library.LibraryServiceImpl
import org.koin.core.parameter.ParameterList

object MediaItemFactory : (ParameterList) -> LibraryService {
    override fun invoke(parameters: ParameterList): LibraryService {
        return LibraryServiceImpl()
    }
}
