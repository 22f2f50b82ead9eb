/*
 * Maps each element of source to class c through a Dozer mapper and appends the results to target
 * in iteration order, optionally by a named mapping id.
 */
package co.com.garlelia.bird.core.dozer;

import java.util.Collection;

import org.dozer.DozerBeanMapper;

public class DozerUtils {

	public static <T,P> void convertTo(Collection<T> source, Collection<P> target,Class<P> c,DozerBeanMapper mapper) {
		for (T src : source) {
			P map = mapper.map(src, c);
			target.add(map);
		}
	}
	
	public static <T,P> void convertTo(Collection<T> source, Collection<P> target,Class<P> c,DozerBeanMapper mapper, String mapId) {
		for (T src : source) {
			P map = mapper.map(src, c,mapId);
			target.add(map);
		}
	}
}
