/*
 * Checks that DozerUtils.convertTo maps each element of a source list into a new destination
 * object added to the caller's list, in source order. The first test uses a mapper with no custom
 * mappings; the second selects a mapping by its map id. Origen and Destino are minimal beans that
 * Dozer fills through their setters.
 */
package co.com.garlelia.bird.core.dozer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dozer.DozerBeanMapper;
import org.dozer.loader.api.BeanMappingBuilder;
import org.dozer.loader.api.TypeMappingOptions;
import org.junit.Test;

public class DozerUtilsTest {

	/**
	 * The no-argument constructor and setters let Dozer create and fill instances.
	 */
	public static class Origen {
		private String nombre;

		public Origen() {
		}

		public Origen(String nombre) {
			this.nombre = nombre;
		}

		public String getNombre() {
			return nombre;
		}

		public void setNombre(String nombre) {
			this.nombre = nombre;
		}
	}

	public static class Destino {
		private String nombre;
		private String titulo;

		public String getNombre() {
			return nombre;
		}

		public void setNombre(String nombre) {
			this.nombre = nombre;
		}

		public String getTitulo() {
			return titulo;
		}

		public void setTitulo(String titulo) {
			this.titulo = titulo;
		}
	}

	/**
	 * Shared by both tests; Arrays.asList gives a fixed-size list, which works because the tests
	 * only read it.
	 */
	private static final List<Origen> ORIGEN = Arrays.asList(new Origen("Ana"), new Origen("Luis"));

	@Test
	public void convierteCadaElementoEnOrden() {
		List<Destino> destino = new ArrayList<Destino>();
		DozerUtils.convertTo(ORIGEN, destino, Destino.class, new DozerBeanMapper());
		assertEquals(2, destino.size());
		assertEquals("Ana", destino.get(0).getNombre());
		assertEquals("Luis", destino.get(1).getNombre());
		// Origen has no titulo, so with name-to-name mapping the field stays null.
		assertNull(destino.get(0).getTitulo());
	}

	@Test
	public void usaElMapeoDelMapId() {
		DozerBeanMapper mapper = new DozerBeanMapper();
		mapper.addMapping(new BeanMappingBuilder() {
			@Override
			protected void configure() {
				// Under map id "titulo", nombre is copied into titulo instead of into nombre.
				mapping(Origen.class, Destino.class, TypeMappingOptions.mapId("titulo")).fields("nombre", "titulo");
			}
		});
		List<Destino> destino = new ArrayList<Destino>();
		// Passing the map id makes the conversion use the custom mapping, so titulo receives each
		// nombre in list order.
		DozerUtils.convertTo(ORIGEN, destino, Destino.class, mapper, "titulo");
		assertEquals(2, destino.size());
		assertEquals("Ana", destino.get(0).getTitulo());
		assertEquals("Luis", destino.get(1).getTitulo());
	}
}
