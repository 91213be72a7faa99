package model.generator;

// This hierarchy is used by a generator to track the parameter structure
public interface Param {
	
}
